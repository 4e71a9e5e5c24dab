// Stand-in for the React Native SVG drawing package that plugin pages load; React Native is not rebuilt, so it is only
// handed to RNGlobalConfig.
package com.horcrux.svg;

public class SvgPackage {
}
