/*
 * Records a named call with its arguments; property access and ~ change the name in place, so
 * chained use builds names like a.b or ~a.
 */
package net.galnenia.groovy.crud

class CrudExpression {
    String name
    Object[] args

    CrudExpression(String name) {
        this.name = name
    }

    CrudExpression(String name,Object... args) {
        this.name = name
        this.args = args
    }

    def call(Object... args) {
        // Replaces any constructor args, and returns the args rather than the expression.
        this.args = args
        return args
    }

    // ~
    def bitwiseNegate() {
        name = "~" + getName()
        negate = true

        return this
    }

    boolean negate

    @Override
    Object clone() {
        return new CrudExpression(getName(),getArgs())
    }

    // Walks the args recursively, stopping as soon as the closure returns a truthy value
    def each(Closure c){
        for(arg in getArgs()){
            // A truthy result stops only this level's loop, so a stop inside a nested expression
            // still lets the outer walk continue.
            if(c.call(arg)) break
            if(arg instanceof CrudExpression) arg.each(c)
        }
    }

    // Property access extends the expression name with a dotted path
    Object getProperty(String name) {
        this.name=getName()+"."+name
        return this
    }

    @Override
    String toString() {
        return getName()
    }
}
