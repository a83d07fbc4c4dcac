/*
 * Fixed list of two SettingsTarget candidates, built once when the class loads by passing a
 * two-element array to listOf.
 */
package app.bridge2;

import java.util.List;

// 系统管家主界面的候选入口（包名与 Activity 类名），按列表顺序排列。
public abstract class SystemManagerTargets {

    public static final List<SettingsTarget> targets = kotlin.collections.CollectionsKt.listOf(new SettingsTarget[]{
            new SettingsTarget("com.hihonor.systemmanager", "com.hihonor.systemmanager.mainscreen.MainScreenActivity"),
            new SettingsTarget("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity")
    });
}
