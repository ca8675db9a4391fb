/*
 * Maps one row of the DynamoDB table "Hochzeit-Fotoliste-Deleted" for the AWS DynamoDBMapper and
 * holds six string attributes of a photo record. The mapper reads each annotated getter to learn
 * the attribute name and uses the matching setter when loading, so every getter and setter pair
 * must keep the same property name. filename is the table's hash key.
 */
package com.zenlario.hochzeit_android.MODEL;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

@DynamoDBTable(tableName = "Hochzeit-Fotoliste-Deleted")

public class AWSDeletedPhotoEntry {

    private String uploadTime;
    private String deletedTime;
    private String recordingTime;
    private String uploaderName;
    private String filename;
    private String thumbnailFilname;

    @DynamoDBAttribute(attributeName = "uploadTime")
    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    @DynamoDBAttribute(attributeName = "deletedTime")
    public String getDeletedTime() {
        return deletedTime;
    }

    public void setDeletedTime(String deletedTime) {
        this.deletedTime = deletedTime;
    }

    @DynamoDBAttribute(attributeName = "recordingTime")
    public String getRecordingTime() {
        return recordingTime;
    }

    public void setRecordingTime(String recordingTime) {
        this.recordingTime = recordingTime;
    }

    @DynamoDBAttribute(attributeName = "uploaderName")
    public String getUploaderName() {
        return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    /**
     * filename is the only key, so two entries with the same filename address the same item in the
     * table.
     */
    @DynamoDBHashKey(attributeName = "filename")
    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * The attribute name keeps the spelling thumbnailFilname, so changing it would read and write
     * a different attribute from the one existing items hold.
     */
    @DynamoDBAttribute(attributeName = "thumbnailFilname")
    public String getThumbnailFilname() {
        return thumbnailFilname;
    }

    public void setThumbnailFilname(String thumbnailFilname) {
        this.thumbnailFilname = thumbnailFilname;
    }

}
