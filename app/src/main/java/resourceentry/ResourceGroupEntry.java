package resourceentry;

import com.zaltatro.ultimatetv.entity.ResourceGroup;

/**
 * A resource group of an operation page, tagged with the content tab it was loaded for. It is a
 * ResourceGroup itself, so the page's ResourceGroup binders show it.
 */
public class ResourceGroupEntry extends ResourceGroup {
    public int sourceId;

    public ResourceGroup getResourceGroup() {
        return this;
    }

    /**
     * Takes over every field of the loaded group.
     */
    public void setResourceGroup(ResourceGroup group) {
        moduleId = group.moduleId;
        name = group.name;
        moduleSummary = group.moduleSummary;
        isMore = group.isMore;
        styleType = group.styleType;
        moduleNameLines = group.moduleNameLines;
        moreItem = group.moreItem;
        list = group.list;
        dataSource = group.dataSource;
    }
}
