// Stand-in for the ad SDK's PrivacyDataStore.
package w

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher

class PrivacyDataStore(val context: Context, val dispatcher: CoroutineDispatcher)
