/*
 * Maps one cached cloud disk file to a row of a Room table keyed by objectId; Room builds the
 * columns from the public fields.
 */
package com.elnoren.mobile.clouddisk.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A file stored on the cloud disk, known by its objectId; a row of the cached listing (cloud_disk).
 */
@Entity(tableName = "cloud_disk")
public class CloudDiskFile1 {

    /**
     * The primary key cannot be null, so a row needs its objectId set before it is inserted.
     */
    @NonNull
    @PrimaryKey
    public String objectId;
    public int sort;
    public int topsort;
    public String extinfo;
    public int duration;
    public String restypevalue;
    public String creator;
    public String deleteDate;
    public String expireDate;
    /**
     * The unit folder fields are boxed Integers, so these columns can hold null, unlike the int
     * fields, which default to 0.
     */
    @ColumnInfo(name = "unit_folder_create")
    public Integer unitFolderCreate;
    @ColumnInfo(name = "unit_folder_delete")
    public Integer unitFolderDelete;
    @ColumnInfo(name = "unit_folder_download")
    public Integer unitFolderDownload;
    @ColumnInfo(name = "unit_folder_edit")
    public Integer unitFolderEdit;
    @ColumnInfo(name = "unit_folder_forward")
    public Integer unitFolderForward;
    @ColumnInfo(name = "unit_folder_move")
    public Integer unitFolderMove;
    @ColumnInfo(name = "unit_folder_open")
    public Integer unitFolderOpen;
    @ColumnInfo(name = "unit_folder_rename")
    public Integer unitFolderRename;
    @ColumnInfo(name = "unit_folder_role")
    public Integer unitFolderRole;
    /**
     * The one unit folder field stored as text instead of a number.
     */
    @ColumnInfo(name = "unit_folder_roleStr")
    public String unitFolderRoleStr;
    @ColumnInfo(name = "unit_folder_save")
    public Integer unitFolderSave;
    @ColumnInfo(name = "unit_folder_upload")
    public Integer unitFolderUpload;

    public String getObjectId() {
        return objectId;
    }
}
