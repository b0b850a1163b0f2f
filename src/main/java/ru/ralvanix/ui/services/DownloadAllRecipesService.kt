/*
 * Downloads every recipe for each category stored in Realm, on one background thread started from
 * onStartCommand. For each category the thread fetches the recipe list, merges it into the local
 * database, then fetches full details and prefetches images for each recipe not yet marked
 * downloaded. Progress goes out as broadcasts that use the action names and extra keys in the
 * companion object. finishDownload closes the Realm, sends the final broadcast and stops the
 * service. Recipes that are not free are dropped unless the billing manager reports premium.
 */
package ru.ralvanix.ui.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.crashlytics.android.Crashlytics
import com.google.android.gms.analytics.HitBuilders
import io.realm.Realm
import retrofit.RetrofitError
import ru.ralvanix.R
import ru.ralvanix.image.NetworkUtils
import ru.ralvanix.model.api.ApiFactory
import ru.ralvanix.model.billing.BillingManager
import ru.ralvanix.model.entity.realmclasses.Recipe
import ru.ralvanix.model.entity.realmclasses.RecipeHelper
import ru.ralvanix.ui.App
import ru.ralvanix.ui.categories.Category

class DownloadAllRecipesService : Service() {

    companion object {

        /**
         * Broadcast actions: the downloaded action is sent once by finishDownload, and the
         * downloading action is sent when each category starts and before each recipe's detail
         * fetch.
         */
        val downloadedAction = "DOWNLOADED"
        val downloadingAction = "DOWNLOADING"
        /**
         * Progress is -1 when a category starts, the 1-based recipe index during detail download,
         * and 0 in the final broadcast.
         */
        val progressExtra = "PROGRESS"
        val overallRecipesExtra = "OVERALL_RECIPES"
        val messageExtra = "MESSAGE"
    }

    /**
     * Assigned in onStartCommand before the thread starts, so the thread always reads an
     * initialized value.
     */
    private lateinit var billingRepository: BillingManager
    /**
     * Kept so that repeated start commands don't launch a second download while one is still
     * running.
     */
    private var downloadThread: Thread? = null

    /**
     * Returning null means the service can only be started, not bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // Android restarts a sticky service with a null intent after killing its process; here
        // that case stops the service instead of resuming.
        if (intent != null) {
            billingRepository = BillingManager.getInstance(application)
            startDownloadThread()
            return Service.START_STICKY
        } else {
            stopSelf()
            return Service.START_NOT_STICKY
        }
    }

    private fun startDownloadThread() {

        val action = {

            if (NetworkUtils.isNetworkAvailable(this@DownloadAllRecipesService)) {

                val isPurchased = billingRepository.isPremium()
                // Realm instances are confined to the thread that opened them, so this one is
                // opened inside the download thread and closed there by finishDownload.
                val realm = Realm.getInstance(this@DownloadAllRecipesService)
                val realmCategories = realm.where(Category::class.java).findAll()
                // Stays -1 until the first category's list is stored, then holds the last stored
                // list size, which the next category's opening broadcast reuses.
                var overallRecipes = -1
                for (realmCategory in realmCategories) {
                    val downloadingText = String.format(getString(R.string.service_recipes_downloading_title),
                            realmCategory.title)
                    broadcastStatus(downloadingText, -1, overallRecipes, downloadingAction)
                    try {

                        val recipes = ApiFactory.getService(this@DownloadAllRecipesService).getRecipes(
                                realmCategory.id)

                        // assign recipes categories & priorities
                        for (j in recipes.indices) {
                            recipes[j].categoryId = realmCategory.id
                            // Priority is the server order, so the third recipe gets 2.
                            recipes[j].priority = j
                            val localRecipe = realm
                                    .where(Recipe::class.java)
                                    .equalTo("id", recipes[j].id)
                                    .findFirst()
                            if (localRecipe != null) {
                                RecipeHelper.copyDownloadedState(recipes[j], localRecipe)
                            }
                        }

                        // remove non-free recipes if user has not purchased
                        if (!isPurchased) {
                            // Filtering runs after priorities are assigned, so kept recipes can
                            // have gaps, for example 0, 2, 5.
                            recipes.removeAll { !it.isFree }
                        }

                        RecipeHelper.mergeWithLocalRecipes(realmCategory.id, realm, recipes)

                        // The whole list is written in one transaction before any details are
                        // fetched.
                        realm.beginTransaction()
                        realm.copyToRealmOrUpdate<Recipe>(recipes)
                        realm.commitTransaction()

                        overallRecipes = recipes.size

                        // download detailed recipes
                        for (i in recipes.indices) {
                            // For example, the fourth of ten recipes sends progress 4 with total
                            // 10.
                            broadcastStatus(downloadingText, i + 1, overallRecipes, Companion.downloadingAction)

                            // if recipe was downloaded, skip it
                            val localRecipe = realm
                                    .where(Recipe::class.java)
                                    .equalTo("id", recipes[i].id)
                                    .findFirst()

                            // Already downloaded recipes are skipped, so a rerun fetches only the
                            // missing details.
                            if (localRecipe != null && localRecipe.isDownloaded) {
                                continue
                            }
                            // A failure here skips only this recipe, and the loop continues with
                            // the next one.
                            try {
                                val service = ApiFactory.getService(this@DownloadAllRecipesService)
                                val currentRecipe = service.getRecipe(recipes[i].id)
                                currentRecipe.categoryId = realmCategory.id
                                currentRecipe.priority = recipes[i].priority
                                // Marking it downloaded makes the check above skip it on later
                                // runs.
                                currentRecipe.isDownloaded = true
                                // keep starred state from previous recipe
                                if (localRecipe != null) {
                                    currentRecipe.isStarred = localRecipe.isStarred
                                }
                                RecipeHelper.assignChildIds(currentRecipe)

                                realm.beginTransaction()
                                realm.copyToRealmOrUpdate<Recipe>(currentRecipe)
                                realm.commitTransaction()

                                // prefetch images
                                RecipeImagePrefetcher.prefetchRecipeImages(currentRecipe, this@DownloadAllRecipesService)

                            } catch (error: RetrofitError) {
                                // Network errors are only printed, while other exceptions are also
                                // reported to Crashlytics.
                                error.printStackTrace()
                            } catch (exc: Exception) {
                                exc.printStackTrace()
                                Crashlytics.logException(exc)
                            }

                        }

                    } catch (error: RetrofitError) {
                        // A failed list fetch skips this whole category, and the next category
                        // still runs.
                        error.printStackTrace()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        Crashlytics.logException(ex)
                    }

                }

                App.getTracker(this@DownloadAllRecipesService).setScreenName("Main Screen")
                App.getTracker(this@DownloadAllRecipesService).send(HitBuilders.EventBuilder()
                        .setCategory("Group")
                        .setAction("Downloaded")
                        .setLabel("All")
                        .build())

                val message = getString(R.string.service_recipes_download_finished)
                // Reached only after every category has been attempted, whether each one succeeded
                // or not.
                finishDownload(realm, message)
            } else {
                // Without a network no Realm was opened, so null is passed and nothing is closed.
                finishDownload(null, getString(R.string.service_recipes_not_connected))
            }
        }

        // If a download is still alive, the new start command only refreshes the billing manager.
        if (downloadThread == null || !downloadThread!!.isAlive) {
            downloadThread = Thread(action)
            downloadThread!!.start()
        }
    }


    private fun finishDownload(realm: Realm?, message: String?) {
        if (realm != null) realm.close()
        // Progress and total are both 0 in the final broadcast.
        broadcastStatus(message, 0, 0, downloadedAction)
        // This analytics event is sent on both the finished and the not-connected paths.
        App.getTracker(this@DownloadAllRecipesService).send(HitBuilders.EventBuilder()
                .setCategory("Group")
                .setAction("Downloaded")
                .setLabel("All")
                .build())
        // Runs on the download thread and ends the service once the final broadcast is sent.
        stopSelf()
    }

    private fun broadcastStatus(message: String?, progress: Int, overallRecipes: Int, action: String) {

        // The broadcast carries only an action string, so every receiver registered for that
        // action gets it.
        val intent = Intent(action)
        intent.putExtra(DownloadAllRecipesService.messageExtra, message)
        intent.putExtra(DownloadAllRecipesService.progressExtra, progress)
        intent.putExtra(DownloadAllRecipesService.overallRecipesExtra, overallRecipes)
        sendBroadcast(intent)
    }

}
