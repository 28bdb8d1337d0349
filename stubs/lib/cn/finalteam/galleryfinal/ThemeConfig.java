// Replacement for GalleryFinal's ThemeConfig: the picker has one look, so it holds nothing.
package cn.finalteam.galleryfinal;

public class ThemeConfig {

	private ThemeConfig() {
	}

	public static class Builder {

		public ThemeConfig build() {
			return new ThemeConfig();
		}
	}
}
