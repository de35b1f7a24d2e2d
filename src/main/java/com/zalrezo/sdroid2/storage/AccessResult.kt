package com.zalrezo.sdroid2.storage

/**
 * Result type for file/resource access operations.
 *
 * This sealed class provides a type-safe way to handle success and error cases
 * instead of using exceptions for control flow.
 */
sealed class AccessResult<out T> {
    /** Operation completed successfully with the resulting value. */
    data class Success<T>(val value: T) : AccessResult<T>()

    /** The requested resource was not found. */
    data class NotFound(val location: StorageId) : AccessResult<Nothing>()

    /** Permission to access the resource was denied. */
    data class PermissionDenied(val location: StorageId) : AccessResult<Nothing>()

    /** An I/O error occurred during the operation. */
    data class IOFailure(val cause: Throwable) : AccessResult<Nothing>()
}
