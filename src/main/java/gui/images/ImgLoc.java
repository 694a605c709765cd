/*
 * Empty class whose Class object anchors getResource lookups of the button icons.
 */
package gui.images;

public class ImgLoc {}
