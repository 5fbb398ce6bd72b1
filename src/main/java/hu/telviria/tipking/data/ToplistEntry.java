package hu.telviria.tipking.data;

/**
 * One row of the local top list: a name and its points, stored as text.
 */
public class ToplistEntry
{
    private int id;
    private String name;
    private String point;

    public ToplistEntry()
    {
    }

    public ToplistEntry(String name, String point)
    {
        this.name = name;
        this.point = point;
    }

    public String getName()
    {
        return name;
    }

    public String getPoint()
    {
        return point;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPoint(String point)
    {
        this.point = point;
    }
}
