/*
 * Records an expression path through Groovy syntax: property access extends the dotted name, a
 * call sets the arguments, ~ marks negation, and each walks nested arguments.
 */
package net.galnenia.groovy.crud

class ViewExpression {

    String name
    Object[] args
    boolean negate

    ViewExpression(String name) {
        this.name = name
    }

    ViewExpression(String name, Object... args) {
        this.name = name
        this.args = args
    }

    /**
     * Returns the arguments rather than this, so the chain ends here.
     */
    def call(Object... args) {
        this.args = args
        return args
    }

    def bitwiseNegate() {
        name = "~" + getName()
        negate = true
        return this
    }

    @Override
    def clone() {
        // The copy keeps a ~ prefix but not the negate flag.
        return new ViewExpression(getName(), getArgs())
    }

    def each(Closure closure) {
        for(arg in getArgs()) {
            // A truthy result ends only this level's loop, and a matched nested expression is not
            // entered.
            if(closure(arg)) {
                return
            }
            if(arg instanceof ViewExpression) {
                arg.each(closure)
            }
        }
    }

    // Any property access appends the property name to the expression path
    def getProperty(String name) {
        // Mutates this object, so a.b.c names one expression "a.b.c".
        this.name = getName() + "." + name
        return this
    }

    @Override
    String toString() {
        return getName()
    }
}
