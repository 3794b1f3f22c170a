/*
 * Receives a request's id with either its response text or its failure.
 */
package mob.mosh.music.net;

public interface JsonResultListener {
	public void jsonDataSuccess(int httpId, int errorCode, String data) throws Exception;
	public void jsonDataFail(int httpId, int errorCode, Exception e);
}
