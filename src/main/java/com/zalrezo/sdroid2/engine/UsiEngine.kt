/*
 * Runs an external engine process. A daemon writer thread feeds the process's stdin from a queue,
 * and a coroutine in the given scope publishes each line of its merged stdout and stderr to
 * rawFlow. start and stop hold lifecycleMutex only while they swap the process, thread and job
 * references, and stop waits for shutdown outside the lock. send only enqueues, so commands sent
 * before start stay queued and are written once a writer thread runs. rawFlow has no replay, so a
 * collector misses lines emitted before it subscribed.
 */
package com.zalrezo.sdroid2.engine

import android.util.Log
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * exitValue throws IllegalThreadStateException while the process has not terminated, so returning
 * normally means it has exited.
 */
private fun Process.isRunning(): Boolean {
    return try {
        exitValue()
        false
    } catch (e: IllegalThreadStateException) {
        true
    }
}

/**
 * 外部 USI エンジンを ProcessBuilder で起動し、入出力ストリームを管理する。
 */
class UsiEngine(
    engineCommand: List<String>,
    private val scope: CoroutineScope,
    private val workingDir: File? = null,
) : EngineTransport {
    constructor(enginePath: String, scope: CoroutineScope) : this(listOf(enginePath), scope)

    init {
        // ProcessBuilder needs at least the program entry, so an empty list fails here with
        // IllegalArgumentException.
        require(engineCommand.isNotEmpty()) { "engineCommand must not be empty" }
    }

    /**
     * Copied so later changes to the caller's list do not alter the command used on each start.
     */
    private val command = engineCommand.toList()

    private var process: Process? = null
    private var readerJob: Job? = null
    private var writerThread: Thread? = null
    private val lifecycleMutex = Mutex()

    /**
     * Unbounded and shared across restarts, so send never blocks, and lines left over from an
     * earlier process go to the next one unless a write failure cleared them.
     */
    private val writeQueue = LinkedBlockingQueue<String>()

    /**
     * With collectors present, emit suspends the reader once 256 lines are buffered for slow
     * collectors.
     */
    private val _rawFlow = MutableSharedFlow<String>(
        replay = 0,
        extraBufferCapacity = 256,
    )

    override val rawFlow: SharedFlow<String> get() = _rawFlow

    override suspend fun start() = lifecycleMutex.withLock {
        // No-op while the current process is still alive.
        process?.takeIf { it.isRunning() }?.let { return@withLock }
        // A writer left from an earlier process is interrupted and joined so that only one thread
        // ever takes from the shared queue.
        writerThread?.let { oldWriter ->
            oldWriter.interrupt()
            withContext(Dispatchers.IO) { oldWriter.join() }
        }
        writerThread = null

        // Declared outside withContext because cancellation can be thrown after the block has
        // already assigned the process, which is then destroyed instead of left running.
        var startedProcess: Process? = null
        try {
            withContext(Dispatchers.IO) {
                startedProcess = ProcessBuilder(command)
                    .apply { workingDir?.let { directory(it) } }
                    .redirectErrorStream(true)
                    .start()
            }
        } catch (ex: CancellationException) {
            startedProcess?.destroy()
            throw ex
        } catch (ex: Exception) {
            // Logged and rethrown with the fields unchanged, so process stays as it was.
            Log.e(TAG, "Engine start failed: command=$command", ex)
            throw ex
        }
        val started = checkNotNull(startedProcess)
        val writer = BufferedWriter(OutputStreamWriter(started.outputStream))

        process = started

        // A real thread is used because take blocks; daemon so it cannot keep the VM alive.
        writerThread = Thread({ writerLoop(writer) }, "usi-writer").apply {
            isDaemon = true
            start()
        }

        // Any previous reader job is cancelled before the new one starts.
        startReader(started)
    }

    // Drains the write queue into the engine's stdin until interrupted or a write fails.
    private fun writerLoop(writer: BufferedWriter) {
        try {
            // use closes the writer and with it the engine's stdin when the loop ends; a failure
            // while closing is logged.
            writer.use {
                while (true) {
                    val line = try {
                        writeQueue.take()
                    } catch (ex: InterruptedException) {
                        // Restores the interrupt flag cleared by take, then exits the loop.
                        Thread.currentThread().interrupt()
                        break
                    }
                    try {
                        writer.write(line)
                        writer.newLine()
                        writer.flush()
                    } catch (ex: IOException) {
                        Log.e(TAG, "Engine write failed: command=$line", ex)
                        // Pending commands are dropped because this stdin can no longer be
                        // written.
                        writeQueue.clear()
                        break
                    }
                }
            }
        } catch (ex: IOException) {
            Log.e(TAG, "Engine writer close failed", ex)
        }
    }

    private fun startReader(targetProcess: Process) {
        readerJob?.cancel()
        readerJob = scope.launch(Dispatchers.IO) {
            // useLines ends at EOF, which comes when the process exits; lines are decoded as
            // UTF-8.
            targetProcess.inputStream.bufferedReader(Charsets.UTF_8).useLines { lines ->
                lines.forEach { line ->
                    _rawFlow.emit(line)
                }
            }
        }
    }

    override fun send(command: String) {
        writeQueue.put(command)
    }

    override suspend fun stop() {
        // References are taken and cleared under the lock, so a start running at the same time
        // sees no process and launches a fresh one.
        val (localProcess, localWriterThread, localReaderJob) = lifecycleMutex.withLock {
            // Returns without action when nothing was started.
            val localProcess = process ?: return
            val localWriterThread = writerThread ?: return
            val localReaderJob = readerJob
            process = null
            writerThread = null
            readerJob = null
            Triple(localProcess, localWriterThread, localReaderJob)
        }

        // Gives the process up to 3000 ms to exit by itself; runInterruptible lets the timeout
        // interrupt the blocking waitFor.
        withTimeoutOrNull(3_000) {
            runInterruptible(Dispatchers.IO) { localProcess.waitFor() }
        }

        // Forced termination only if it is still alive after the wait.
        if (localProcess.isRunning()) {
            localProcess.destroy()
        }

        // Interrupt ends the writer's take; join runs on IO so the caller's thread is not blocked.
        localWriterThread.interrupt()
        withContext(Dispatchers.IO) { localWriterThread.join() }
        localReaderJob?.cancel()
    }

    private companion object {
        const val TAG = "UsiEngine"
    }
}
