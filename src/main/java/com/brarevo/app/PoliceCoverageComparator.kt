/*
 * Orders pairs by their Long second value in ascending order, ignoring the first element.
 */
package com.brarevo.app

private class PoliceCoverageComparator : Comparator<Pair<*, Long>> {
    override fun compare(a: Pair<*, Long>, b: Pair<*, Long>): Int = compareValues(a.second, b.second)
}
