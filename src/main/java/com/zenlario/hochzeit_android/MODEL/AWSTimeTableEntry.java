/*
 * Maps one item of the timetable table onto a bean for the DynamoDB mapper: the annotated getters
 * name the attributes and the setters let the mapper fill a loaded item. Id is the only key, so
 * two rows with one id cannot both be stored, and content and time are plain text with no format
 * enforced here.
 */
package com.zenlario.hochzeit_android.MODEL;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

/**
 * One row of the day's timetable: what happens (content) at which time; rows are ordered by id.
 */
@DynamoDBTable(tableName = "Hochzeit-Zeitplan")

public class AWSTimeTableEntry {

    private String id;
    private String content;
    private String time;

    @DynamoDBHashKey(attributeName = "id")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @DynamoDBAttribute(attributeName = "content")
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @DynamoDBAttribute(attributeName = "time")
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
