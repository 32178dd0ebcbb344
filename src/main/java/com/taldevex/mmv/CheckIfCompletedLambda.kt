/*
 * Removes a finished season id from the shared pending list. Once the list is empty, it sets
 * repo.progress to false and returns true.
 */
package com.taldevex.mmv

internal class CheckIfCompletedLambda(
    private val seasonsToRetrieve: ArrayList<String>,
    private val repo: MediaRepo
) : (String) -> Boolean {

    override fun invoke(seasonId: String): Boolean {
        if (seasonsToRetrieve.contains(seasonId))
            seasonsToRetrieve.remove(seasonId)

        val isCompleted = seasonsToRetrieve.isEmpty()

        if (isCompleted)
            repo.progress.onNext(false)

        return isCompleted
    }
}
