// Stand-in for the JPush SDK's TagAliasCallback: told the result of JPushInterface.setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	// responseCode 0 为成功
	void gotResult(int responseCode, String alias, Set<String> tags);
}
