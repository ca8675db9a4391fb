/*
 * Maps one private environment switch to the config file, storage bucket and table names the app
 * uses. Each property is a getter that re-evaluates `environment` with a when on every access, so
 * changing that single field redirects every name at once. Any value other than the two handled
 * ones makes each of those getters throw IllegalArgumentException. configBucketName is the only
 * name shared by both environments.
 */
package com.zenlario.hochzeit_android.CONTROLLER

class AWSRessources{
    companion object {

        /**
         * Read on every access by the getters below and never changed at runtime, so which names
         * the app uses is fixed when the code is built.
         */
        private val environment = "old" // Either "old" or "dev"

        val configBucketName: String = "appconfig-sample-eucentral1"

        /**
         * Computed rather than stored; with "old" it yields the production filename that
         * AppConfigController downloads and later reads back from the files directory.
         */
        val configFilename: String
            get() {
                return when (environment) {
                    "old" -> "hochzeit-production-appconfig.json"
                    "dev" -> "wedding-dev-config.json"
                    else -> throw IllegalArgumentException()
                }
            }

        val logfileBucketName: String
            get() {
                return when (environment) {
                    "old" -> ""
                    "dev" -> "wedding-dev-logfiles"
                    else -> throw IllegalArgumentException()
                }
            }

        val photoBucketName: String
            get() {
                return when (environment) {
                    "old" -> "hochzeit-fotos"
                    "dev" -> "wedding-dev-photos"
                    else -> throw IllegalArgumentException()
                }
            }

        val thumbnailBucketName: String
            get() {
                return when (environment) {
                    "old" -> "hochzeit-fotos-thumbnails"
                    "dev" -> "wedding-dev-thumbnails"
                    else -> throw IllegalArgumentException()
                }
            }


        /**
         * Table names are selected the same way; in "dev" this table and photoBucketName share the
         * same string.
         */
        val musicTableName: String
        get(){
            return when (environment){
                "old" -> "Hochzeit-Musikwuensche"
                "dev" -> "wedding-dev-musicwishes"
                else -> throw IllegalArgumentException()
            }
        }

        val photoTableName: String
        get(){
            return when (environment){
                "old" -> "Hochzeit-Fotoliste"
                "dev" -> "wedding-dev-photos"
                else -> throw IllegalArgumentException()
            }
        }

        val deletedPhotoTableName: String
        get(){
            return when (environment){
                "old" -> "Hochzeit-Fotoliste-Deleted"
                "dev" -> "wedding-dev-photos-deleted"
                else -> throw IllegalArgumentException()
            }
        }

        val timeTableName: String
            get(){
                return when (environment){
                    "old" -> "Hochzeit-Zeitplan"
                    "dev" -> "wedding-dev-timetable"
                    else -> throw IllegalArgumentException()
                }
            }

    }
}
