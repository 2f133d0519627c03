/*
 * Runs a closure as the flow body, sending its unresolved calls and properties to this flow first.
 */
package net.galnenia.groovy.http

class GroovyHttpFlow extends AbstractGroovyHttpFlow {


	private Closure closure

	public GroovyHttpFlow(Closure closure,boolean clone = true){
		if(clone) closure = closure.clone()
		this.closure = closure
		closure.resolveStrategy = Closure.DELEGATE_FIRST
		closure.delegate = this
	}

	@Override
	protected Object doCall() {
		return closure.call()
	}

}
