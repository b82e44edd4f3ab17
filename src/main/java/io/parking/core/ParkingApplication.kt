package io.parking.core

import android.app.Application
import di.AppGraph

/** Holds the program's one object graph, built on first use. */
class ParkingApplication : Application() {
  val graph by lazy { AppGraph(this) }
}
