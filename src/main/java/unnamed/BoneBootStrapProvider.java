/*
 * Supplies BoneBootStrap native modules on demand. Every get call builds a new instance bound to
 * the React context that was passed at construction.
 */
package unnamed;

import com.aliyun.alink.alirn.rnpackage.alinkcore.ALinkCorePackage;
import com.aliyun.alink.alirn.rnpackage.alinkcore.nativemodules.bone.BoneBootStrap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import javax.inject.Provider;

/**
 * 帮助创建BoneBootStrap模块
 */
public class BoneBootStrapProvider implements Provider {

    public final ReactApplicationContext context;
    public final ALinkCorePackage alinkPackage;


    public BoneBootStrapProvider(ALinkCorePackage alinkPackage, ReactApplicationContext context){
        this.alinkPackage = alinkPackage;
        this.context = context;
    }

    @Override
    public Object get() {

        // Delegates, so callers that need the NativeModule type rather than a raw Object can call
        // createBoneBootStrap directly.
        return createBoneBootStrap();
    }

    public NativeModule createBoneBootStrap(){
        return new BoneBootStrap(context);
    }
}
