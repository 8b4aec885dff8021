// Stand-in for AE2's IPartModel: the static models a part shows.
package appeng.api.parts;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public interface IPartModel {
    List<ResourceLocation> getModels();
}
