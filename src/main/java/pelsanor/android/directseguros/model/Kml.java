/*
 * Simple XML binding for a KML root, read non-strictly so unknown elements are ignored, whose
 * "Folder" element list becomes Placemark objects.
 */
package pelsanor.android.directseguros.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name="kml", strict=false)
public class Kml {

    @ElementList(name = "Folder")
    List<Placemark> folder;

    /**
     * Needs the folder list to be set, by parsing or by setFolder, and calls build() on each
     * placemark in list order.
     */
    public void build() {
        for (Placemark placemark : folder) {
            placemark.build();
        }
    }

    public List<Placemark> getFolder() {
        return folder;
    }

    public void setFolder(List<Placemark> folder) {
        this.folder = folder;
    }

}
