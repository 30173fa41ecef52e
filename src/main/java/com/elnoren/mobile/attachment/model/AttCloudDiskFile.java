package com.elnoren.mobile.attachment.model;

/**
 * A cloud-disk file as an attachment.
 */
public class AttCloudDiskFile {
}
