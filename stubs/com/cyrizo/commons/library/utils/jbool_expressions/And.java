// Stand-in for the maker's SDK class com.cyrizo.commons.library.utils.jbool_expressions.And
// (the SDK can't be had): holds when all of its children hold.
package com.cyrizo.commons.library.utils.jbool_expressions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class And<K> extends Expression<K> {
    private final List<Expression<K>> children;

    private And(List<Expression<K>> children) {
        this.children = children;
    }

    public static <K> And<K> of(List<? extends Expression<K>> children) {
        return new And<>(Collections.unmodifiableList(new ArrayList<Expression<K>>(children)));
    }

    public List<Expression<K>> getChildren() {
        return children;
    }

    @Override
    public boolean evaluate(Collection<K> trueVariables) {
        for (Expression<K> child : children) {
            if (!child.evaluate(trueVariables))
                return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("(");
        for (int i = 0; i < children.size(); i++) {
            if (i > 0)
                text.append(" & ");
            text.append(children.get(i));
        }
        return text.append(")").toString();
    }
}
