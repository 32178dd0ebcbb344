/*
 * Function object that calls getFeatured on the repository each time it is invoked.
 */
package com.taldevex.mmv

internal class FeaturedRefreshAction(private val repo: MediaRepo) : () -> Unit {
    override fun invoke() {
        repo.getFeatured()
    }
}
