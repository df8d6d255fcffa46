package app.dornerix.raagadb.presentation.screens.details

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Removes the lifecycle observer from its owner when the effect is disposed. */
class RaagaDetailsScreenKtObserveLifecycleEventsLambda00InlinedOnDispose1(
        private val lifecycleOwner: LifecycleOwner,
        private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * Without removal, the owner's lifecycle keeps a reference to the observer and keeps sending
     * it events after disposal.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
