/*
 * Serializable holder of an integer id, a name and a path string, with no logic.
 */
package com.zenderix.mevlanatakviminamazvakti.types;

import java.io.Serializable;

public class NotificationSoundContract implements Serializable {
    public int id;
    public String name;
    public String path;
}
