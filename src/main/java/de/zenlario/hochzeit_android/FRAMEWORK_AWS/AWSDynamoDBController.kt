package de.zenlario.hochzeit_android.FRAMEWORK_AWS

import android.util.Log
import com.amazonaws.AmazonClientException
import com.amazonaws.AmazonServiceException
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapperConfig
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression
import com.amazonaws.regions.Region
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderContext
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.MTask
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.MTaskDownloadError
import de.selvavel.zenlario.hochzeit_android.FRAMEWORK.DataProvider.MPaginatedObjectDownloadOutput
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * A DataProviderInterface backed by DynamoDBMapper. All network work runs in doAsync, and results
 * are delivered through the completion callbacks on the UI thread.
 */
class AWSDynamoDBController: DataProviderInterface  {


    // MARK: Variables

    val TAG = "AWSDynamoDBController"

    /**
     * Both lateinit fields are set only by configure(). Calling fetch or save before it throws
     * UninitializedPropertyAccessException on the background thread.
     */
    lateinit private var ddbClient: AmazonDynamoDBClient

    lateinit private var mapper: DynamoDBMapper

    // MARK: Methods

    /**
     * Initiates the AWS DynamoDBMapper
     *
     * @param awsCognitoController Cognito controller which will be used as the authentication backend
     */
    fun configure(awsCognitoController: AWSCognitoController) {

        this.ddbClient = AmazonDynamoDBClient(awsCognitoController.credentialsProvider as AWSCredentialsProvider)

        // The region must be set on the client before the mapper sends any request. Otherwise the
        // SDK default endpoint is used.
        this.ddbClient.setRegion(Region.getRegion(awsCognitoController.region))

        // The mapper keeps this client, so later region or credential changes on ddbClient apply
        // to every mapper call.
        mapper = DynamoDBMapper(this.ddbClient)

    }

    /**
     * Loads multiple objects from DynamoDB
     *
     * @param withContext Download portal
     * @param completion Completion handler
     */
    override fun fetch(withContext: DataProviderContext, completion: (MTask<MPaginatedObjectDownloadOutput>) -> Unit) {


        var scanExpression = DynamoDBScanExpression()

        //AsyncTask
        doAsync {
            try {
                // Each scan builds its own expression and sends the whole table through it, with
                // no filter. A null resultClass makes the !! throw inside the try, so the generic
                // catch below logs it.
                val list = mapper.scan(withContext.resultClass!!, scanExpression)

                // Copy the lazily loaded scan result into a plain list
                val items = ArrayList<Any>()
                // Walking the scan result may issue further page requests to DynamoDB, so network
                // errors can surface here as well as in the scan call.
                for (item in list) {
                    items.add(item)
                }

                val output = MPaginatedObjectDownloadOutput(items)

                val task = MTask(output)

                //Back on UI Thread
                uiThread {
                    // Completion runs on the UI thread; the catch branches below report an error
                    // task instead.
                    completion(task)
                }


            } catch (ase: AmazonServiceException) {

                Log.e(TAG, "Could not complete operation")
                Log.e(TAG, "Error Message:  " + ase.message)
                Log.e(TAG, "HTTP Status:    " + ase.statusCode)
                Log.e(TAG, "AWS Error Code: " + ase.errorCode)
                Log.e(TAG, "Error Type:     " + ase.errorType)
                Log.e(TAG, "Request ID:     " + ase.requestId)
                uiThread { completion(MTask(MTaskDownloadError.couldNotDownload)) }

            } catch (ace: AmazonClientException) {

                Log.e(TAG, "Internal error occured communicating with DynamoDB")
                Log.e(TAG, "Error Message:  " + ace.message)
                uiThread { completion(MTask(MTaskDownloadError.noConnection)) }

            } catch (e: Exception) {

                Log.e(TAG, "Error: " + e)
                uiThread { completion(MTask(MTaskDownloadError.unexpectedError)) }

            }
        }

    }

    /**
     * Loads multiple objects from DynamoDB and allows the user to define a tableName
     *
     * @param withContext Download portal
     * @param completion Completion handler
     */
    override fun fetch(withContext: DataProviderContext, tableNameOverride: String, completion: (MTask<MPaginatedObjectDownloadOutput>) -> Unit) {


        var scanExpression = DynamoDBScanExpression()

        //AsyncTask
        doAsync {
            try {

                // TableNameOverride replaces the table name that the result class maps to, so one
                // model class can be read from several tables.
                var config = DynamoDBMapperConfig(DynamoDBMapperConfig.TableNameOverride(tableNameOverride))

                val list = mapper.scan(withContext.resultClass!!, scanExpression, config)

                // Copy the lazily loaded scan result into a plain list
                val items = ArrayList<Any>()
                for (item in list) {
                    items.add(item)
                }

                val output = MPaginatedObjectDownloadOutput(items)

                val task = MTask(output)

                //Back on UI Thread
                uiThread {
                    completion(task)
                }


            } catch (ase: AmazonServiceException) {

                Log.e(TAG, "Could not complete operation")
                Log.e(TAG, "Error Message:  " + ase.message)
                Log.e(TAG, "HTTP Status:    " + ase.statusCode)
                Log.e(TAG, "AWS Error Code: " + ase.errorCode)
                Log.e(TAG, "Error Type:     " + ase.errorType)
                Log.e(TAG, "Request ID:     " + ase.requestId)
                uiThread { completion(MTask(MTaskDownloadError.couldNotDownload)) }

            } catch (ace: AmazonClientException) {

                Log.e(TAG, "Internal error occured communicating with DynamoDB")
                Log.e(TAG, "Error Message:  " + ace.message)
                uiThread { completion(MTask(MTaskDownloadError.noConnection)) }

            } catch (e: Exception) {

                Log.e(TAG, "Error: " + e)
                uiThread { completion(MTask(MTaskDownloadError.unexpectedError)) }

            }
        }

    }

    /**
     * Save item in DB
     *
     * @param obj item which will be saved
     */
    override fun save(obj: Any, completion: (Boolean) -> Unit) {


        //AsyncTask
        doAsync {
            try {
                // The mapper writes the object to the table its class maps to. Completion gets
                // true on success and false when the service rejects the request or the client
                // can't send it.
                mapper.save(obj)

                //Back on UI Thread
                uiThread {
                    completion(true)
                }

            } catch (ase: AmazonClientException) {
                Log.e(TAG, "Cought exeption while trying to upload: " + ase)

                //Back on UI Thread
                uiThread {
                    completion(false)
                }
            }
        }

    }

    /**
     * Save item in DB and allows user to define tableName
     *
     * @param obj item which will be saved
     */
    override fun save(obj: Any, tableNameOverride: String, completion: (Boolean) -> Unit) {


        //AsyncTask
        doAsync {
            try {

                // The same override applies to writes: the object goes into tableNameOverride
                // instead of its mapped table.
                var config = DynamoDBMapperConfig(DynamoDBMapperConfig.TableNameOverride(tableNameOverride))

                mapper.save(obj, config)

                //Back on UI Thread
                uiThread {
                    completion(true)
                }

            } catch (ase: AmazonClientException) {
                Log.e(TAG, "Cought exeption while trying to upload: " + ase)

                //Back on UI Thread
                uiThread {
                    completion(false)
                }
            }
        }

    }
}
