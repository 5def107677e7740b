// Stand-in for com.cyrizo.commons.library.utils.jbool_expressions.Expression, the base of the
// maker's SDK boolean label expressions (the SDK can't be had).
package com.cyrizo.commons.library.utils.jbool_expressions;

import java.util.Collection;

public abstract class Expression<K> {
    /** Whether the expression holds when exactly the given variables are true (e.g. a content's labels). */
    public abstract boolean evaluate(Collection<K> trueVariables);
}
