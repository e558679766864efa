package jp.co.selletor.activitymeter;

/**
 * define Exception for library <br>
 * <br>
 *
 */
public class AM_libException extends Exception {

    /**
     * Exception is Serializable; a fixed id keeps serialized forms compatible across builds.
     */
    private static final long serialVersionUID = 1L;
	
	/**
	 * status: undefined<br>
	 */
	public static final int AM_STATUS_UNDEFINED 			= 0;
	
	/**
	 * status: The argument is invalid.<br>
	 */
	public static final int AM_STATUS_ILLEGAL_ARGUMENT 		= 1;
	
	/**
	 * status: The library received invalid request.  <br>
	 */
	public static final int AM_STATUS_INVALID_REQUEST 		= 2;
	
	/**
	 * status: The library could not gain the resource required for the processing.  <br>
	 */
	public static final int AM_STATUS_RESOURCE_ERROR 		= 3;

	/**
	 * status: The library could not process the request due to some system error.  <br>
	 */
	public static final int AM_STATUS_SYSTEM_ERROR 			= 4;

	/**
	 * status: The data required for the processing does not exist.  <br>
	 */
	public static final int AM_STATUS_NO_DATA 				= 5;
	
	/**
	 * status: When "null" data is returned from WearLet, this value will be set.<br>
	 *        You should redo synchronization again.<br>
	 */
	public static final int AM_STATUS_DB_RECOVERY 			= 6;
	
	/**
	 * Holds one of the AM_STATUS_* codes; only the constructor sets it.
	 */
	private int status;

	/**
	 * 状態取得処理
	 * @return			状態
	 */
	public int getStatus() {
	    return status;
	}
	
	/**
	 * Any int is accepted without checking it against the defined codes, and no message text is
	 * set.
	 */
	public AM_libException(int r_status) {

	    status = r_status;
	}
	
};
