package weaver.fw.com.bean;

import java.io.Serializable;

/**
 * An extra attribute of a person card: a name and its value.
 */
public class ExtraBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String value;
}
