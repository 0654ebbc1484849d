/*
 * Stand-in for HoloEverywhere's Application (the UI library is not served in a usable build):
 * the plain Android Application.
 */
package org.holoeverywhere.app;

public class Application extends android.app.Application {
}
