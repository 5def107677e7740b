// Stand-in for the maker's SDK class com.cyrizo.commons.library.utils.jbool_expressions.Variable
// (the SDK can't be had): one named variable of a label expression.
package com.cyrizo.commons.library.utils.jbool_expressions;

import java.util.Collection;

public final class Variable<K> extends Expression<K> {
    private final K value;

    private Variable(K value) {
        this.value = value;
    }

    public static <K> Variable<K> of(K value) {
        return new Variable<>(value);
    }

    public K getValue() {
        return value;
    }

    @Override
    public boolean evaluate(Collection<K> trueVariables) {
        return trueVariables != null && trueVariables.contains(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
