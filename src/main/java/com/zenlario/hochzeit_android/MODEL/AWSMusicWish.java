/*
 * Maps one item of the DynamoDB music-wish table onto a bean that the DynamoDB mapper fills and
 * reads through the annotated getters and their matching setters. The id is the only key, so
 * saving a second wish with an equal id replaces the earlier item instead of adding another one.
 * Every attribute, the upload time included, is held as a String.
 */
package com.zenlario.hochzeit_android.MODEL;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * The three music wishes one guest sent; id is "<name> <seconds>".
 */
@DynamoDBTable(tableName = "Hochzeit-Musikwuensche")

public class AWSMusicWish {

    /**
     * Hash key; the music-tab test finds a saved wish by an id that starts with the guest's name
     * followed by a space.
     */
    private String id;
    private String name;
    private String uploadTime;
    /**
     * wishOne to wishThree hold the tab's three input fields in order, first to third.
     */
    private String wishOne;
    private String wishTwo;
    private String wishThree;

    @DynamoDBHashKey(attributeName = "id")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @DynamoDBAttribute(attributeName = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @DynamoDBAttribute(attributeName = "uploadTime")
    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    @DynamoDBAttribute(attributeName = "wishOne")
    public String getWishOne() {
        return wishOne;
    }

    public void setWishOne(String wishOne) {
        this.wishOne = wishOne;
    }

    @DynamoDBAttribute(attributeName = "wishTwo")
    public String getWishTwo() {
        return wishTwo;
    }

    public void setWishTwo(String wishTwo) {
        this.wishTwo = wishTwo;
    }

    @DynamoDBAttribute(attributeName = "wishThree")
    public String getWishThree() {
        return wishThree;
    }

    public void setWishThree(String wishThree) {
        this.wishThree = wishThree;
    }
}
