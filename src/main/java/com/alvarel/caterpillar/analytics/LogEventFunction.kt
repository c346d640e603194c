package com.alvarel.caterpillar.analytics

import android.os.Bundle

/**
 * Logs one event by its key and parameters.
 */
interface LogEventFunction : (String, Bundle) -> Unit
