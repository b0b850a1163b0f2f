/*
 * Downloads every recipe of one category into the local Realm on a background thread and reports
 * progress to the rest of the app through broadcasts. onStartCommand reads the category id and
 * stores the billing manager in dataSource, then downloadCategory starts a thread. That thread
 * counts the recipes not yet downloaded, fetches and stores the category's recipe list, and then
 * fetches each full recipe not already marked downloaded. Every path ends in finishDownload, which
 * closes the Realm, broadcasts ACTION_DOWNLOADED with a message, records an analytics event and
 * stops the service.
 */
package ru.ralvanix.ui.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.analytics.HitBuilders
import io.realm.Realm
import retrofit.RetrofitError
import ru.ralvanix.R
import ru.ralvanix.image.NetworkUtils
import ru.ralvanix.model.analytics.Analytics
import ru.ralvanix.model.api.ApiFactory
import ru.ralvanix.model.billing.BillingManager
import ru.ralvanix.model.entity.realmclasses.Recipe
import ru.ralvanix.model.entity.realmclasses.RecipeHelper
import ru.ralvanix.ui.App
import ru.ralvanix.ui.categories.Category

class DownloadRecipesByCategoryService : Service() {

    /**
     * Set in onStartCommand before the download thread starts; the thread dereferences it with !!,
     * so it must be assigned before downloadCategory is called.
     */
    private var dataSource: BillingManager? = null

    private val titleExtraKey = "RECIPE_BY_CATEGORY_TITLE"

    companion object {

        /**
         * A missing extra gives -1, which leads to the not-found error unless a stored category
         * has that id.
         */
        const val EXTRA_CATEGORY_ID = "DownloadRecipesByCategoryService_CategoryId"

        /**
         * Receivers tell the final report from per-recipe progress updates by these two actions.
         */
        const val ACTION_DOWNLOADED = "RECIPE_BY_CATEGORY_DOWNLOADED"
        const val ACTION_DOWNLOADING = "RECIPE_BY_CATEGORY_DOWNLOADING"
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * A null intent only stops the service. START_REDELIVER_INTENT makes the system resend the
     * last intent if the process is killed, so the download starts again from the beginning.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val id = intent.getLongExtra(EXTRA_CATEGORY_ID, -1)

            dataSource = BillingManager.getInstance(application)
            downloadCategory(id)
        } else
            stopSelf()

        return START_REDELIVER_INTENT
    }

    private fun downloadCategory(id: Long) {
        // Runs on its own thread, so it opens its own Realm instance; Realm instances are confined
        // to the thread that opened them.
        val downloadTask = {
            var failed: Boolean

            if (NetworkUtils.isNetworkAvailable(this)) {
                // Premium users get every recipe of the category; others get only the free ones,
                // both in this count and in the stored list.
                val extendedState = dataSource!!.isPremium()
                val localRealm = Realm.getInstance(this@DownloadRecipesByCategoryService)
                var notDownloadedRecipes = 0

                if (extendedState)
                    notDownloadedRecipes = localRealm.where(Recipe::class.java).equalTo("downloaded", false).equalTo("categoryId", id).count().toInt()
                else
                    notDownloadedRecipes = localRealm.where(Recipe::class.java).equalTo("downloaded", false).equalTo("free", true).equalTo("categoryId", id).count().toInt()

                val category = localRealm.where(Category::class.java).equalTo("id", id).findFirst()

                if (category != null) {
                    failed = false
                    val categoryTitle = category.title
                    val downloadingTitle = String.format(getString(R.string.service_recipes_downloading_title), category.title)

                    // Progress -1 marks the stage before the list is fetched, and the total here
                    // is the local count of recipes not yet downloaded.
                    broadcastProgress(downloadingTitle, categoryTitle, -1, notDownloadedRecipes, ACTION_DOWNLOADING, id, true)

                    try {
                        val recipes: MutableList<Recipe> = ApiFactory.getService(this@DownloadRecipesByCategoryService).getRecipes(category.id)

                        // Priority is the server order. With three recipes, the third gets
                        // priority 2.
                        for (i in 0..recipes.size - 1) {
                            recipes[i].categoryId = category.id
                            recipes[i].priority = i
                            val existingRecipe = localRealm.where(Recipe::class.java).equalTo("id", recipes[i].id).findFirst()

                            if (existingRecipe != null)
                                RecipeHelper.copyDownloadedState(recipes[i], existingRecipe)
                        }

                        // without premium access only the free recipes are kept
                        if (!extendedState)
                            // Filtering after priorities are set leaves gaps: free recipes at
                            // positions 0 and 2 keep priorities 0 and 2.
                            recipes.removeAll { recipe -> !recipe.isFree }

                        RecipeHelper.mergeWithLocalRecipes(category.id, localRealm, recipes)

                        localRealm.beginTransaction()
                        // The whole list is written in one transaction, after it has been merged
                        // with the recipes already stored.
                        localRealm.copyToRealmOrUpdate(recipes)
                        localRealm.commitTransaction()

                        // The total is taken after filtering, so it can differ from the count sent
                        // in the first broadcast.
                        val downloadCount = recipes.size

                        for (i in 0..downloadCount - 1) {
                            // Progress is sent for every index, including recipes skipped as
                            // already downloaded. With 4 recipes it goes 1, 2, 3, 4 of 4.
                            broadcastProgress(downloadingTitle, categoryTitle, i + 1, downloadCount, ACTION_DOWNLOADING, id, true)
                            val existingRecipe = localRealm.where(Recipe::class.java).equalTo("id", recipes[i].id).findFirst()

                            if (existingRecipe == null || !existingRecipe.isDownloaded) {
                                try {
                                    val recipeFull: Recipe = ApiFactory.getService(this@DownloadRecipesByCategoryService).getRecipe(recipes[i].id)
                                    recipeFull.categoryId = category.id
                                    recipeFull.priority = recipes[i].priority
                                    recipeFull.isDownloaded = true

                                    if (existingRecipe != null)
                                        // The full recipe replaces the stored row, so the starred
                                        // flag is copied across to keep it.
                                        recipeFull.isStarred = existingRecipe.isStarred

                                    RecipeHelper.assignChildIds(recipeFull)
                                    localRealm.beginTransaction()
                                    localRealm.copyToRealmOrUpdate(recipeFull)
                                    localRealm.commitTransaction()
                                    RecipeImagePrefetcher.prefetchRecipeImages(recipeFull, this@DownloadRecipesByCategoryService)
                                } catch (error: RetrofitError) {
                                    // A failure on one recipe is only logged; the loop goes on and
                                    // the download is not marked failed.
                                    error.printStackTrace()
                                } catch (error: Exception) {
                                    error.printStackTrace()
                                }
                            }
                        }
                    } catch (error: RetrofitError) {
                        // Only a failure to fetch or store the category list marks the download
                        // failed; buildFinishMessage then returns the error text.
                        failed = true
                        error.printStackTrace()
                    } catch (error: Exception) {
                        failed = true
                        error.printStackTrace()
                    }

                    // Sent whether or not the list download failed.
                    App.getTracker(this@DownloadRecipesByCategoryService).setScreenName("Category")
                    App.getTracker(this@DownloadRecipesByCategoryService).send(HitBuilders.EventBuilder().setCategory("Group").setAction("Downloaded").setLabel("Category").build())
                    Analytics.logCategoryDownloaded(this@DownloadRecipesByCategoryService, categoryTitle)

                    finishDownload(localRealm, buildFinishMessage(failed, categoryTitle), categoryTitle, !failed, id)
                } else {
                    val notFoundError = getString(R.string.service_recipes_download_error)
                    // The title is the literal text "null", because no category was found.
                    finishDownload(localRealm, notFoundError, "null", false, id)
                }
            } else {
                val notConnectedError = getString(R.string.service_recipes_not_connected)
                // No Realm has been opened on this path, so there is nothing to close.
                finishDownload(null, notConnectedError, "null", false, id)
            }
        }
        // A new thread is started for each start command, and it is not stopped when the service
        // is destroyed.
        Thread(downloadTask).start()
    }

    /**
     * Returns the error text for a failed download. Otherwise it uses the generic finished text
     * for a blank title and the per-category text for any other title.
     */
    private fun buildFinishMessage(failed: Boolean, title: String): String {
        return if (!failed)
            if (title.trim { it <= ' ' }.isEmpty())
                getString(R.string.service_recipes_download_finished)
            else
                String.format(getString(R.string.service_recipes_by_category_download_finished), title)
        else
            getString(R.string.service_recipes_download_error)
    }

    /**
     * The Realm is closed before the final broadcast. stopSelf() stops the service even if another
     * start command's thread is still running.
     */
    private fun finishDownload(realm: Realm?, finishMessage: String, title: String, success: Boolean, categoryId: Long) {
        if (realm != null)
            realm.close()

        broadcastProgress(finishMessage, title, 0, 0, ACTION_DOWNLOADED, categoryId, success)

        // This event carries the category id as its value, unlike the event sent after a category
        // is found.
        App.getTracker(this@DownloadRecipesByCategoryService).send(HitBuilders.EventBuilder().setCategory("Group").setAction("Downloaded").setLabel("Category").setValue(categoryId).build())

        stopSelf()
    }

    /**
     * Receivers read the results only through these extra keys. Progress 0 of 0 marks the final
     * report.
     */
    private fun broadcastProgress(message: String, title: String, progress: Int, overallRecipes: Int, action: String, categoryId: Long, success: Boolean) {
        val intent = Intent(action)
        intent.putExtra(titleExtraKey, title)
        intent.putExtra("RECIPE_BY_CATEGORY_MESSAGE", message)
        intent.putExtra("RECIPE_BY_CATEGORY_PROGRESS", progress)
        intent.putExtra("RECIPE_BY_CATEGORY_OVERALL_RECIPES", overallRecipes)
        intent.putExtra("RECIPE_BY_CATEGORY_CATEGORY_ID", categoryId)
        intent.putExtra("RECIPE_BY_CATEGORY_SUCCESS", success)
        sendBroadcast(intent)
    }
}
