/*
 * Ad settings type that adds nothing to its base settings class.
 */
package app.ads.model;

import app.audio.ads.model.BaseAdSettings;

public class AdSettings extends BaseAdSettings {
}
