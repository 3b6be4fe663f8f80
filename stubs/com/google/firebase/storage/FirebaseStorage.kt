// Stands in for Firebase Storage: no server. An upload copies the bytes to
// <filesDir of the FirebaseApp's context>/storage/<path>; the download URL is that file's Uri.
package com.google.firebase.storage

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import java.io.File
import java.io.FileNotFoundException

class FirebaseStorage private constructor(private val context: Context) {
    val reference: StorageReference get() = StorageReference(context, "")

    companion object {
        @JvmStatic fun getInstance() = FirebaseStorage(FirebaseApp.getInstance().applicationContext)
    }
}

class StorageReference internal constructor(private val context: Context, private val path: String) {
    private val file get() = File(context.filesDir, "storage/$path")

    fun child(pathString: String) =
        StorageReference(context, "$path/$pathString".split('/').filter { it.isNotEmpty() }.joinToString("/"))

    /**
     * The copy runs on the main looper and the call gives a plain Task, whereas Firebase Storage
     * returns an UploadTask that transfers in the background.
     */
    fun putFile(uri: Uri): Task<UploadTask.TaskSnapshot> = onMain {
        val input = if (uri.scheme == null || uri.scheme == "file") File(uri.path!!).inputStream()
            else context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())
        file.parentFile!!.mkdirs()
        input.use { i -> file.outputStream().use { i.copyTo(it) } }
        UploadTask.TaskSnapshot()
    }

    val downloadUrl: Task<Uri>
        get() = onMain { if (file.isFile) Uri.fromFile(file) else throw FileNotFoundException("Object does not exist: $path") }

    private fun <T> onMain(work: () -> T): Task<T> = TaskCompletionSource<T>().also { s ->
        Handler(Looper.getMainLooper()).post { try { s.setResult(work()) } catch (e: Exception) { s.setException(e) } }
    }.task
}

class UploadTask private constructor() {
    class TaskSnapshot internal constructor()
}
