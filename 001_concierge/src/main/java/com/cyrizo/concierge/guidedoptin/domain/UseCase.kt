/*
 * Generic suspending operation that takes vararg parameters and yields one result.
 */
package com.cyrizo.concierge.guidedoptin.domain

interface UseCase<out Type, in Params> {

    suspend fun execute(vararg args: Params): Type

}
