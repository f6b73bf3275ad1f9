/*
 * Downloads fileUrl with an HTTP GET on a background thread into the outputDir folder under
 * Downloads, showing a modal horizontal ProgressDialog with percent progress, then hands the saved
 * path and Uri to a DownloadListener. Below Q the bytes go through a FileOutputStream to an
 * absolute path and the Uri comes from FileProvider. From Q a MediaStore Downloads row is inserted
 * and written through the ContentResolver. doInBackground passes its results to onPostExecute
 * through mUri and the top-level outputPath and error variables, which onPostExecute reads
 * afterwards.
 */
package com.talneren.dingdang.util

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

@SuppressLint("StaticFieldLeak")
class DownloadFileFromURLTask constructor(
    val mContext: Context,
    private val outputDir:String,
    private val fileName: String,
    private val fileUrl: String,
    private val downloadListener: DownloadListener,
): AsyncTask<String, Int, Boolean>() {

    private val TAG = this.javaClass.simpleName
    /**
     * Assigned in whichever storage branch runs, before any bytes are written; read only on
     * success.
     */
    private lateinit var mUri : Uri

    /**
     * Built from mContext when the task is constructed and shown in onPreExecute;
     * setCancelable(false) stops a back press from dismissing it mid-download.
     */
    private val progressDialog = ProgressDialog(mContext).apply {
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        setCancelable(false)
        setTitle("Downloading")
    }

    override fun onPreExecute() {
        super.onPreExecute()
        Log.i(TAG, "Downloading started")
        progressDialog.show()
        progressDialog.progress = 0
    }

    override fun doInBackground(vararg f_url: String?): Boolean{
        try {
            var total = 0L
            val url = URL(fileUrl)

            val urlConnection = url.openConnection() as HttpURLConnection
            urlConnection.requestMethod = "GET"
            // Both limits are 8 * 1000 = 8000 ms; a stalled connect or read throws
            // SocketTimeoutException, which the catch below turns into a failure result.
            urlConnection.connectTimeout = 8 * 1000;
            urlConnection.readTimeout = 8 * 1000;

            // One 1024-byte buffer serves both branches; each read may fill less of it, so only
            // bytesRead bytes are written.
            val r:ByteArray= ByteArray(1024)
            // contentLength is -1 when the server sends no length, so the fileLength > 0 checks
            // below skip progress instead of dividing by zero.
            val fileLength = urlConnection.contentLength
            // Fetching the stream sends the request; an HTTP error status throws IOException here
            // and ends in onFailure.
            val inputStream = urlConnection.inputStream

            // Below API 29 the file is written directly to the public Download directory
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                // mkdir creates one level only, so Download is created before outputDir beneath
                // it.
                destURL = Environment.getExternalStorageDirectory().path + File.separator + Environment.DIRECTORY_DOWNLOADS
                var newDirectory = File(destURL)
                if (!newDirectory.exists()) {
                    newDirectory.mkdir()
                }
                destURL = destURL + File.separator + outputDir
                newDirectory = File(destURL)
                if (!newDirectory.exists()) {
                    newDirectory.mkdir()
                }
                destURL = destURL + File.separator + fileName

                // The path given to the listener is relative to the storage root and uses this
                // fixed folder name; destURL keeps the absolute path written to.
                outputPath = Environment.DIRECTORY_DOWNLOADS + File.separator + "DingDang" + File.separator + fileName
                // getUriForFile throws IllegalArgumentException when no configured path covers the
                // file, which falls to the catch below.
                mUri = FileProvider.getUriForFile(mContext,"com.talneren.dingdang.fileprovider",File(destURL))

                Log.i(TAG, "Downloading destination url: $destURL")
                Log.i(TAG, "Downloading -> Below Android 11")

                val outputStream = FileOutputStream(destURL)
                try {
                while(true) {

                    val bytesRead = inputStream.read(r)
                    if (bytesRead == -1) {
                        break
                    } else {
                        total += bytesRead
                        // total is a Long, so total * 100 cannot overflow Int past about 21 MB;
                        // 512 of 2048 bytes gives 51200 / 2048 = 25.
                        if (fileLength > 0) publishProgress(((total * 100) / fileLength).toInt())
                        outputStream.write(r, 0, bytesRead)
                    }
                }

                outputStream.flush()
                } finally {
                    // Runs even when a read or write throws, closing both streams and the
                    // connection before the exception reaches the outer catch.
                    outputStream.close()
                    inputStream.close()
                    urlConnection.disconnect()
                }
            } else {
                /**
                 * From Q on the file is stored through MediaStore in the outputDir folder
                 * of the Download directory.
                 */
                Log.i(TAG, "Downloading -> Android 11 or Above")

                val iss = BufferedInputStream(inputStream)

                val resolver = mContext.contentResolver
                val contentValues = ContentValues()
                contentValues.apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                }

                val desDirectory = Environment.DIRECTORY_DOWNLOADS + File.separator + outputDir
                val dd = File(desDirectory)
                if (!dd.exists()) {
                    dd.mkdir()
                }
                outputPath = desDirectory + File.separator + fileName
                Log.i(TAG, "Downloading destination directory: $desDirectory")

                Log.d("Dev_exit","desDirectory:${desDirectory}")


                // RELATIVE_PATH such as Download/outputDir tells MediaStore which folder to place
                // the entry in.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, desDirectory)
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)

                // insert returns null when the row cannot be created; !! turns that into an
                // exception that the catch reports as failure.
                mUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)!!

                val os = resolver.openOutputStream(mUri)
                try {

                if (os!=null){
                    val ost = BufferedOutputStream(os)

                    var preBufLength = iss.read(r)
                    while(preBufLength != -1) {
                        total += preBufLength
                        if (fileLength > 0) publishProgress(((total * 100) / fileLength).toInt())
                        ost.write(r, 0, preBufLength)
                        // Flushing each chunk pushes it through the buffer to the resolver stream
                        // as it arrives.
                        ost.flush()
                        preBufLength = iss.read(r)
                    }
                    ost.close()
                }
                } finally {
                    os?.close()
                    iss.close()
                    urlConnection.disconnect()
                }
            }
            // False if cancel() was called during the transfer.
            return !isCancelled
        } catch (e:java.lang.Exception) {
            // Kept in a top-level variable so onPostExecute can pass the exception text to
            // onFailure.
            error = e.toString()
            Log.e(TAG,"Exception: $e")
        }
        return false
    }

    override fun onProgressUpdate(vararg progress: Int?) {
        super.onProgressUpdate(*progress)
        val currentProgress = progress[0]
        Log.i(TAG,"Downloading progress : $currentProgress")
        progressDialog.progress = currentProgress!!
    }

    override fun onPostExecute(success: Boolean) {
        Log.i(TAG,"onPostExecute")
        progressDialog.dismiss()
        if (success) {
            downloadListener.onSuccess(outputPath, mUri)
        } else {
            downloadListener.onFailure(error)
        }
    }
}
