package weaver.fw.com.bean;

/**
 * Kept by the contacts tab as a field type; it reads no member of it.
 */
public class DataBean {
}
