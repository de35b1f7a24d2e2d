/*
 * Exception that only wraps a cause; its message comes from that cause's toString.
 */
package com.zalrezo.sdroid2.domain.shogiban

class EngineStartupException(cause: Throwable) : Exception(cause)
