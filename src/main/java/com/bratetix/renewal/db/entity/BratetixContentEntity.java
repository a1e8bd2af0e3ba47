package com.bratetix.renewal.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One row of the `content` table: a file with a note and the time it was noted. The Date column
 * is stored through DateConverter, registered on the database.
 */
@Entity(tableName = "content")
public class BratetixContentEntity {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String filename;
    private String filepath;
    private String note;
    private Date timestamp;

    public BratetixContentEntity(String filename, String filepath, String note, Date timestamp) {
        this.filename = filename;
        this.filepath = filepath;
        this.note = note;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getNote() {
        return note;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
