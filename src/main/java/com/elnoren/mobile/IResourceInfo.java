/*
 * Serializable so items can travel in Intents or Bundles. Implementors supply a name and a logo.
 */
package com.elnoren.mobile;

import java.io.Serializable;

/**
 * An item of a home shelf (an app or a channel): its name and cover.
 */
public interface IResourceInfo extends Serializable {

    String getName();

    String getLogo();
}
