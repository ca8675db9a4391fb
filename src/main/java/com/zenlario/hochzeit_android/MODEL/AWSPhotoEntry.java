/*
 * Maps one item of the photo-list table onto a bean that the DynamoDB mapper fills through the
 * annotated getters and their setters. Filename is the only key, so it has to differ for every
 * upload. The full image and the thumbnail each carry their own object key and bucket, so either
 * can be fetched from S3 without the other. The detail-screen test builds its intent from these
 * fields: the file name, thumbnail name and uploader of each photo, and the bucket names of the
 * first entry only.
 */
package com.zenlario.hochzeit_android.MODEL;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * One uploaded photo: its object keys and buckets in S3 for the full image and the thumbnail, who
 * uploaded it and when.
 */
@DynamoDBTable(tableName = "Hochzeit-Fotoliste")

public class AWSPhotoEntry {

    /**
     * Hash key and also the S3 object key of the full image; the detail screen keeps a downloaded
     * photo under this same name in the app's files directory.
     */
    private String filename;
    private String bucketName;
    /**
     * Object key of the thumbnail; deleting a photo removes both this object and the local file of
     * the same name.
     */
    private String thumbnailFilename;
    private String thumbnailBucketName;
    private String uploaderName;
    private String uploadTime;
    private String recordingTime;

    @DynamoDBHashKey(attributeName = "filename")
    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @DynamoDBAttribute(attributeName = "bucketName")
    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    @DynamoDBAttribute(attributeName = "thumbnailFilename")
    public String getThumbnailFilename() {
        return thumbnailFilename;
    }

    public void setThumbnailFilename(String thumbnailFilename) {
        this.thumbnailFilename = thumbnailFilename;
    }

    @DynamoDBAttribute(attributeName = "thumbnailBucketName")
    public String getThumbnailBucketName() {
        return thumbnailBucketName;
    }

    public void setThumbnailBucketName(String thumbnailBucketName) {
        this.thumbnailBucketName = thumbnailBucketName;
    }

    @DynamoDBAttribute(attributeName = "uploaderName")
    public String getUploaderName() {
        return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    @DynamoDBAttribute(attributeName = "uploadTime")
    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    @DynamoDBAttribute(attributeName = "recordingTime")
    public String getRecordingTime() {
        return recordingTime;
    }

    public void setRecordingTime(String recordingTime) {
        this.recordingTime = recordingTime;
    }
}
