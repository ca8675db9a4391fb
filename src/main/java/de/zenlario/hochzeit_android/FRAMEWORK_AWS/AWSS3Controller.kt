/*
 * Transfers files to and from Amazon S3 and deletes objects there, behind the
 * ObjectProviderInterface. configure builds an S3 client from the Cognito controller's credentials
 * provider and region and wraps it in a TransferUtility, so it must run before any other call.
 * Download and upload map the context's folder name to the bucket and its file name to the object
 * key, start a transfer, and attach a listener that turns transfer states, progress and errors
 * into calls to the optional progress handler and a boolean completion. Delete sends a blocking
 * request on a background thread and reports its result on the UI thread.
 */
package de.zenlario.hochzeit_android.FRAMEWORK_AWS

import android.content.Context
import android.util.Log

import com.amazonaws.AmazonClientException
import com.amazonaws.AmazonServiceException
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.DeleteObjectRequest
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderContext
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface

import java.io.File
import java.io.FileNotFoundException

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AWSS3Controller : ObjectProviderInterface {

    /**
     * Both fields are set only in configure; reading either one earlier throws
     * UninitializedPropertyAccessException, so no transfer or delete may start before configure
     * has run.
     */
    lateinit private var s3: AmazonS3
    lateinit private var transferUtility: TransferUtility
    val TAG = "AWSS3Controller"

    public fun configure(awsCognitoController: AWSCognitoController, context: Context) {
        // The client signs requests with the Cognito credentials provider, and the region is set
        // before TransferUtility wraps the client so that transfers use it.
        s3 = AmazonS3Client(awsCognitoController.credentialsProvider)
        s3.setRegion(Region.getRegion(awsCognitoController.region))
        transferUtility = TransferUtility(s3, context)
    }

    override fun downloadObject(context: ObjectProviderContext, completion: (Boolean) -> Unit) {
        // A null destination file throws FileNotFoundException to the caller, and completion is
        // not called in that case.
        download(context.folderName, context.fileName, context.file ?: throw FileNotFoundException("The passed destination file must not be null."),
                context.progressChangedHandler, completion)
    }

    override fun uploadObject(context: ObjectProviderContext, completion: (Boolean) -> Unit) {
        // Upload requires the file; a null file throws before any transfer starts. The progress
        // handler may be missing.
        upload(context.folderName, context.fileName, context.file!!, context.progressChangedHandler, completion)
    }

    override fun deleteObject(context: ObjectProviderContext, completion: (Boolean) -> Unit) {
        // Delete needs no local file, so the context's file and progress handler are not used.
        delete(context.folderName, context.fileName, completion)
    }

    private fun download(bucketname:String, objectKey:String, destinationFile: File, progressChangedHandler: ((String, Int) -> Unit)?, completion: (Boolean) -> Unit) {
        // TransferUtility returns an observer at once, and results arrive only through the
        // listener attached next.
        val fileTransferObserver = transferUtility.download(
                bucketname,
                objectKey,
                destinationFile
        )

        setTransferListener(fileTransferObserver, progressChangedHandler, completion)
    }

    private fun upload(bucketname:String, objectKey:String, sourceFile: File, progressChangedHandler: ((String, Int) -> Unit)?, completion: (Boolean) -> Unit) {
        val fileTransferObserver = transferUtility.upload(
                bucketname,
                objectKey,
                sourceFile)

        setTransferListener(fileTransferObserver, progressChangedHandler, completion)
    }

    private fun delete(bucketname: String, objectKey: String, completion: (Boolean) -> Unit) {
        // deleteObject blocks on the network, so it runs off the main thread, and the result is
        // handed back to the UI thread before completion is called.
        doAsync {
            val deleteRequest = DeleteObjectRequest(bucketname, objectKey)

            try {
                s3.deleteObject(deleteRequest)

                uiThread {
                    completion(true)
                }

            } catch (ase: AmazonServiceException) {

                /*
                 * The call was transmitted successfully, but Amazon S3 couldn't process
                 * it, so it returned an error response.
                 */

                uiThread {
                    // Both caught failure kinds report false, and their details go to standard
                    // output rather than to Log.
                    completion(false)
                    println("Caught an AmazonServiceException.")
                    println("Error Message:    " + ase.message)
                    println("HTTP Status Code: " + ase.getStatusCode())
                    println("AWS Error Code:   " + ase.getErrorCode())
                    println("Error Type:       " + ase.getErrorType())
                    println("Request ID:       " + ase.getRequestId())
                }

            } catch (ace: AmazonClientException) {

                /*
                 * The client couldn't communicate with Amazon S3,
                 * such as failing to access the network.
                 */

                uiThread {
                    completion(false)
                    println("Caught an AmazonClientException.")
                    println("Error Message: " + ace.message)
                }

            }

        }

    }

    private fun setTransferListener(fileTransferObserver: TransferObserver, progressChangedHandler: ((String, Int) -> Unit)?, completion: (Boolean) -> Unit) {
        // The listener keeps its own flag, so each transfer tracks its error state separately.
        fileTransferObserver.setTransferListener(object : TransferListener {
            // Set when onError has reported the failure, so the FAILED state that follows
            // doesn't report it again.
            var errorReported = false

            override fun onStateChanged(id: Int, state: TransferState) {
                when (state) {
                    // Progress gets a final 100 before completion(true), both on the UI thread,
                    // because the percentage from onProgressChanged stays below 100.
                    TransferState.COMPLETED -> {
                        doAsync {
                            uiThread {
                                progressChangedHandler?.invoke(fileTransferObserver.key, 100)

                                completion(true)
                            }
                        }
                    }
                    // Other states, such as waiting or in progress, fall through without a call,
                    // so only COMPLETED, CANCELED and FAILED end the transfer.
                    TransferState.CANCELED -> completion(false)
                    TransferState.FAILED -> if (!errorReported) completion(false)
                }
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                // Nothing is computed without a handler. For example, 50 of 99 bytes gives 50 /
                // 100 * 100 = 50, and 99 of 99 gives 99. The total comes from the observer, not
                // from the bytesTotal argument.
                progressChangedHandler?.let {
                    // +1 keeps the division defined while the total size is still 0
                    val progressPercentage = (bytesCurrent.toDouble() / (fileTransferObserver.bytesTotal + 1) * 100).toInt()
                    val key = fileTransferObserver.key

                    // The SDK reports on the main thread, so the handler is called at once and in
                    // order: a progress value posted through doAsync could land after COMPLETED's
                    // 100 and leave the row below 100.
                    it(key, progressPercentage)
                }
            }

            override fun onError(id: Int, ex: Exception) {
                // The log line names the observer's key and bucket under TAG.
                Log.e(TAG, "${ex.localizedMessage}. Error for object with key: ${fileTransferObserver.key} from bucket: ${fileTransferObserver.bucket}")
                // The flag is set before completion, so a FAILED state that arrives later does not
                // report false a second time.
                errorReported = true
                completion(false)
            }

        })
    }
}
