// Stand-in for the JPush Android client's TagAliasCallback (no registry serves it).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
