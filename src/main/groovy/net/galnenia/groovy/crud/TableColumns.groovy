/*
 * Builds table columns from a Groovy DSL. The static `columns` closure and the `~group` builder
 * that is added to every ViewHelper each create a TableColumns bound to a view, then hand it the
 * column closure through init. For each entry, addResult turns a builder result, a field name or a
 * display closure into a column. It then copies the named options onto the cell, column or
 * component and adds the column to its owner. A shared static table maps property names to [key,
 * default] pairs, which are read through getDefaultPropertyValue.
 */
package net.galnenia.groovy.crud

import net.galnenia.crud.view.Align
import net.galnenia.crud.view.BaseCell
import net.galnenia.crud.view.BaseColumn
import net.galnenia.crud.view.Cell
import net.galnenia.crud.view.CellDisplayer
import net.galnenia.crud.view.Column
import net.galnenia.crud.view.ColumnGroup
import net.galnenia.crud.view.FieldCell
import net.galnenia.crud.view.ObjectColumn
import net.galnenia.crud.view.WithComponentCell
import net.galnenia.crud.view.components.Component
import net.galnenia.groovy.commons.GroovyUtils

class TableColumns extends ViewHelper{

	/**
	 * The closure's delegate serves as both owner and view, so top-level columns are added to the
	 * view itself.
	 */
	static columns = { Closure closure -> initColumns(delegate, delegate, closure) }

	// property name -> [key, default value]
	private static defaultProperties = new HashMap()
	

	static{

		// adds the "~group" and "~object" column builders to every view helper
		ViewHelper.metaClass.'~group' = {String title, Object owner, List args ->
			Closure closure = args.find { it instanceof Closure }
			if(closure) return initColumns(new ColumnGroup(title), getView(), closure)
			return null
		}

		// Returns null when no String or GString expression is passed; otherwise the first such
		// argument becomes the ObjectColumn expression.
		ViewHelper.metaClass.'~object' = {String title, Object owner, List args ->
			def expression = args.find { it instanceof String || it instanceof GString }
			if(expression) return new ObjectColumn(title, expression)
			return null
		}
		

		// Each flag is registered under its own name as the key, with true as its default.
		addDefaultBooleanProperty('wrap')
		addDefaultBooleanProperty('locked')
		addDefaultBooleanProperty('hidden')
		addDefaultBooleanProperty('autoExpand')
	}
	
	TableColumns(Object view){
		super(view)
	}
	/**
	 * The map is static and shared by every instance; registering the same name again replaces the
	 * earlier pair.
	 */
	public static void addDefaultProperty(String name, String key, Object value){
		defaultProperties[name] = [key, value]
	}
	public static void addDefaultProperty(String name, Object value){
		addDefaultProperty(name, name, value)
	}
	public static void addDefaultBooleanProperty(String name){
		addDefaultProperty(name, true)
	}

	public static void addDefaultBooleanProperty(String name, String key){
		addDefaultProperty(name, key, true)
	}
	
	public static initColumns(Object owner, Object view, Closure closure){
		return new TableColumns(view).init(owner, closure)
	}

	
	@Override
	public List getDefaultPropertyValue(String name) {
		return defaultProperties[name]
	}

	@Override
	public void addResult(Object owner, String title, List parameters, Object functionResult, Map map, Closure closure) {
		Column column = null
		Cell cell = null
		Component component = null
		
		// The first string argument is the field path and the first Integer is the width; an
		// absent one yields null.
		String field = parameters.find { it instanceof String || it instanceof GString}
		Integer width = parameters.find { it instanceof Integer}

		Align align = parameters.find { it instanceof Align}



		// A Column result is used as is, while a Component or Cell is wrapped in a BaseColumn; a
		// WithComponentCell contributes its component rather than a cell, so options go to the
		// column first, then the component.
		if(functionResult){
			if(functionResult instanceof Column){
				column = functionResult
			}else if(functionResult instanceof Component){
				component = functionResult
				column = new BaseColumn(title, component)
			}else if(functionResult instanceof Cell){
				column = new BaseColumn(title, functionResult)
				if(functionResult instanceof WithComponentCell){
					component = functionResult.getComponent()
				}else{
					cell = functionResult
				}
			}
		}
		// With a field, a FieldCell is built, using the closure as its displayer when one is
		// given; a closure alone renders through a BaseCell. With neither, nothing is added.
		if(! column){

			CellDisplayer displayer = null

			if(closure){
				displayer = {entity -> getView().makeComponent(closure, entity)} as CellDisplayer
			}
			if(field){
				if( closure ){
					cell = new FieldCell(field, displayer)
				}else{
					cell = new FieldCell(field)
				}
				column = new BaseColumn(title, cell)
			}else if(closure){
				cell = new BaseCell(displayer, Component)
				column = new BaseColumn(title, cell)
			}
		}
		if(column){
			try{
				// Columns without width or align properties silently ignore these values.
				if(width != null) column.width = width
				if(align != null) column.align = align
			}catch(MissingPropertyException e){}

			// properties are set on obj1 first; obj2 takes those obj1 does not have
			Object obj1 = null
			Object obj2 = null
			if(cell){
				obj1 = cell
				obj2 = column
			}else{
				obj1 = column
				if(component) obj2 = component
			}

			if(map){
				map.each {String name, Object value ->
					if(name == 'header' ){
						if(value instanceof Closure){
							GroovyUtils.setOwner(value, getView())
							value.delegate = getView()
							getView().clearComponents()
							def result = value()
							if(!(result instanceof Component)){
								result = getView().clearComponents()
							}
							
							if( result){
								try{
									column[name] = result
								}catch(MissingPropertyException e){
								}
							}
						}
						return
					}
					// 'text' on a column without a cell skips the column and goes straight to the
					// component.
					boolean b = name == 'text' && !cell

					if( !b){
						try{
							obj1[name] = value
						}catch(MissingPropertyException e){
							b = true
						}
					}
					if(b && obj2){
						if(obj2 instanceof Component){
							CrudViewHelper.initComponentProperty(obj2, name, value, getView())
						}else{
							try{
								obj2[name] = value
							}catch(MissingPropertyException e){
							}
						}
					}
				}
			}

			// The owner is the view for top-level columns or a ColumnGroup inside `group`.
			owner.addColumn( column )
		}
	}
}
