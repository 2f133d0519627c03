/*
 * Turns a closure written as a small DSL into recorded calls. init makes the helper the closure's
 * delegate, so each unknown property read and method call inside it is stored as a CrudExpression.
 * Expressions passed as arguments are dropped from the list, leaving only the outermost calls.
 * addExpression replays each one: it sorts the arguments, may call a helper method named by a
 * negated expression, and hands the pieces to addResult.
 */
package net.galnenia.groovy.crud

import net.galnenia.groovy.commons.GroovyUtils

abstract class CrudHelper {
	// per-thread stack of helpers whose init closure is running
	private static helperThreadLocal = new ThreadLocal()

	List<CrudExpression> expressions = []
	Object obj
	
	CrudHelper(Object obj) {
		this.obj = obj
	}

	/**
	 * Returns the innermost helper whose init is running on this thread, or null outside any init.
	 */
	static CrudHelper getHelper(){
		def deque = helperThreadLocal.get()
		deque?.peek()
	}
	
	/**
	 * Hook that may return a [key, value] pair for a negated name; null here, so negated names
	 * fall through to choosing the function.
	 */
	List getDefaultPropertyValue(String name){
		null
	}

	// every unknown property read inside the closure becomes a recorded expression
	Object getProperty(String name){
		def expression = new CrudExpression(name)
		getExpressions() << expression
		expression
	}

	Object methodMissing(String name, Object args){
		// Names of this form raise MissingMethodException instead of being recorded.
		if(name.startsWith("~")){
			throw new MissingMethodException(name, getClass(), args)
		}
		for(Object arg : args){
			if(arg instanceof CrudExpression){
				// A nested call was already recorded on its own; removing it keeps only the
				// outermost expression for replay.
				getExpressions().remove(arg)
			}else if(arg instanceof Map){
				for(Map.Entry entry : arg.entrySet()){
					Object value = entry.getValue()
					if(value instanceof CrudExpression){
						getExpressions().remove(value)
						// Map values that are expressions are evaluated at once on obj and
						// replaced by their results.
						entry.setValue(obj.invokeMethod(value.getName(), value.getArgs()))
					}
				}
			}
		}
		def expression = new CrudExpression(name, args)
		getExpressions() << expression
		expression
	}

	void addExpressios(Object owner){
		for(Object expression: getExpressions()){
			addExpression(owner, expression)
		}
	}

	Object init(Object owner, Closure closure){
		def deque = helperThreadLocal.get()
		if(deque==null){
			deque = new ArrayDeque()
			helperThreadLocal.set(deque)
		}
		// Pushed before the closure runs and popped on both the normal and the failing path, so
		// nested inits restore the outer helper.
		deque.push(this)
		try {
			this.with closure
			addExpressios(owner)
		} catch (Throwable e) {
			deque.pop()
			throw e
		}
		deque.pop()
		owner
	}

	void addExpression(Object owner, CrudExpression expression){
		List parameters = []
		Closure closure = null
		Map map = null
		String function = null
		List args = null
		String title = expression.getName()
		Boolean closureExecuted = false
		// A negated top-level expression names the method to call and leaves no title.
		if(expression.isNegate()){
			function = title
			title = null
			args = []
		}
		expression.each { arg ->
			if(arg instanceof CrudExpression){
				def name = arg.getName()
				if(arg.isNegate()){
					// The name without its first character; for example, a default of ['k', 'v']
					// stores map['k'] = 'v'.
					def name1 = name[1..-1]
					def keyValue = getDefaultPropertyValue(name1)
					if(keyValue){
						def key = keyValue[0]
						def value = keyValue[1]
						if(map == null){
							map = new HashMap()
						}
						map[key] = value
					}else if(function){
						args << name
					}else{
						function = name
						args = []
						if(map){
							args << map
						}
					}
				}else{
					if(function){
						args << name
					}
					parameters << name
				}
			}else if(arg instanceof Closure){
				Object arg0 = arg
				GroovyUtils.setOwner(arg, getObj())
				// Only the first closure taking fewer than two parameters is kept; parameters
				// receives the unwrapped closure, while args receives the wrapper.
				if(closure == null && arg.maximumNumberOfParameters < 2){
					closure = arg
					if(function){
						def c = closure
						// wrappers mark the closure as executed once the function runs it
						if(closure.maximumNumberOfParameters == 0){
							arg = new Closure(null) {
								def doCall(){
									closureExecuted = true
									delegate.with c
								}

								def getRealClosure(){
									closureExecuted = true
									c
								}
							}
						}else{
							arg = new Closure(null) {
								def doCall(Object it){
									closureExecuted = true
									GroovyUtils.setOwner(c, delegate)
									c.delegate = delegate
									c.resolveStrategy = Closure.DELEGATE_FIRST
									c.call(it)
								}

								def getRealClosure(){
									closureExecuted = true
									c
								}
							}
						}
					}
				}
				if(function){
					args << arg
				}
				parameters << arg0
			}else if(arg instanceof Map){
				if(function){
					args << arg
				}
				if(map == null){
					map = arg
				}else{
					map.putAll(arg)
				}
				parameters << arg
			}else{
				if(function){
					args << arg
				}
				parameters << arg
			}
			false
		}
		def functionResult = null
		if(function){
			// The chosen method receives the title, the owner and the collected args.
			functionResult = this."$function"(title, owner, args)
			if(closure){
				// If the method ran the closure or fetched it through getRealClosure, it is not
				// passed on; otherwise it runs against a truthy result as its delegate.
				if(closureExecuted){
					closure = null
				}else if(functionResult){
					if(closure.maximumNumberOfParameters == 1){
						Closure c = closure.clone()
						c.delegate = functionResult
						c.resolveStrategy = Closure.DELEGATE_FIRST
						c.call(functionResult)
					}else{
						functionResult.with closure
					}
				}
			}
		}
		addResult(owner, title, parameters, functionResult, map, closure)
	}
	
	/**
	 * Hook for subclasses that receives the sorted pieces of each expression; it does nothing
	 * here.
	 */
	void addResult(Object owner, String title, List parameters, def functionResult, Map map, Closure closure){
	}
}
