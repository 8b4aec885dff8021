// Stand-in for GuideME's Guide: a guide built from the pages under assets/<namespace>/<folder>/.
package guideme;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class Guide {
    private static final Map<ResourceLocation, Guide> GUIDES = new LinkedHashMap<>();
    private final List<ResourceLocation> pages;

    private Guide(List<ResourceLocation> pages) {
        this.pages = pages;
    }

    public static Builder builder(ResourceLocation id) { return new Builder(id); }

    public static Map<ResourceLocation, Guide> registered() { return GUIDES; }

    public List<ResourceLocation> getPages() { return pages; }

    public static final class Builder {
        private final ResourceLocation id;
        private String folder;

        Builder(ResourceLocation id) {
            this.id = id;
            this.folder = id.getPath();
        }

        public Builder folder(String folder) {
            this.folder = folder;
            return this;
        }

        /** Finds the .md pages in the folder; fails when the folder is missing or has none. */
        public Guide build() {
            String base = "assets/" + id.getNamespace() + "/" + folder;
            URL url = Guide.class.getClassLoader().getResource(base);
            if (url == null) throw new IllegalStateException("Guide folder not found: " + base);
            List<ResourceLocation> pages = new ArrayList<>();
            try {
                URI uri = url.toURI();
                Path root;
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.getFileSystem(uri);
                    } catch (FileSystemNotFoundException e) {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    }
                    root = fs.provider().getPath(uri);
                } else {
                    root = Path.of(uri);
                }
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".md")).sorted().forEach(p -> pages.add(
                            ResourceLocation.fromNamespaceAndPath(id.getNamespace(), root.relativize(p).toString().replace('\\', '/'))));
                }
            } catch (IOException | java.net.URISyntaxException e) {
                throw new IllegalStateException("Cannot read guide folder " + base, e);
            }
            if (pages.isEmpty()) throw new IllegalStateException("Guide folder has no pages: " + base);
            Guide guide = new Guide(List.copyOf(pages));
            GUIDES.put(id, guide);
            return guide;
        }
    }
}
