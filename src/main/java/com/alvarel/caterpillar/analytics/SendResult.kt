/*
 * A send ends in Success or Failure; TaskWorker retries when it gets Failure.
 */
package com.alvarel.caterpillar.analytics

/**
 * How a send ended, with the label it was made under.
 */
sealed class SendResult(val label: String) {
    class Success(label: String) : SendResult(label)

    class Failure(label: String) : SendResult(label)
}
