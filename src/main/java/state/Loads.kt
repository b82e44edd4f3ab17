package state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import io.parking.core.data.Resource
import io.parking.core.data.Status

/** Passes each answer of [source] to [onChange] until it stops loading. */
fun <T> MediatorLiveData<*>.load(source: LiveData<Resource<T>>, onChange: (Resource<T>) -> Unit) {
  addSource(source) {
    onChange(it)
    if (it.status != Status.LOADING) removeSource(source)
  }
}
