package com.elnoren.mobile.editor.bean;

/**
 * What the editor keeps of a note being edited.
 */
public class EditorData {
}
