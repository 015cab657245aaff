// Stand-in for an installer library (not the real one): written from its callers in src/main/java.
package com.oracle.cie.gdr.helpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.oracle.cie.common.dao.DataHandlerException;
import com.oracle.cie.gdr.utils.GdrException;

/**
 * Keeps deinstall-info.xml in an Oracle home: for each component (or feature), by name
 * and version, the extra files that its deinstall is to remove:
 * &lt;deinstall-info&gt;&lt;component name="" version=""&gt;&lt;file&gt;path&lt;/file&gt;...
 */
public class DeInstallInfoHelper
{
    private static DeInstallInfoHelper s_instance = new DeInstallInfoHelper();

    public static DeInstallInfoHelper getInstance()
    {
        return s_instance;
    }

    /**
     * Adds the files to the entry of that component in home/deinstall-info.xml, made when
     * absent; no file is listed twice.
     */
    public void addExtraFilesToDeInstallInfo(File home, String name, String version,
                                             ArrayList<File> files, boolean isFeature)
        throws GdrException, IOException, DataHandlerException
    {
        File info = new File(home, "deinstall-info.xml");
        Document doc;
        try
        {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            if (info.exists())
                doc = dbf.newDocumentBuilder().parse(info);
            else
            {
                doc = dbf.newDocumentBuilder().newDocument();
                doc.appendChild(doc.createElement("deinstall-info"));
            }
        }
        catch (IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new DataHandlerException(info.getPath() + ": " + e.getMessage(), e);
        }

        String tag = isFeature ? "feature" : "component";
        Element entry = null;
        NodeList entries = doc.getDocumentElement().getElementsByTagName(tag);
        for (int i = 0; i < entries.getLength() && entry == null; i++)
        {
            Element e = (Element) entries.item(i);
            if (e.getAttribute("name").equals(name) && e.getAttribute("version").equals(version))
                entry = e;
        }
        if (entry == null)
        {
            entry = doc.createElement(tag);
            entry.setAttribute("name", name);
            entry.setAttribute("version", version);
            doc.getDocumentElement().appendChild(entry);
        }

        for (int i = 0; i < files.size(); i++)
        {
            String path = files.get(i).getPath();
            boolean listed = false;
            NodeList listedFiles = entry.getElementsByTagName("file");
            for (int j = 0; j < listedFiles.getLength(); j++)
                listed |= listedFiles.item(j).getTextContent().equals(path);
            if (!listed)
            {
                Element f = doc.createElement("file");
                f.setTextContent(path);
                entry.appendChild(f);
            }
        }

        try
        {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(info));
        }
        catch (Exception e)
        {
            throw new IOException(info.getPath(), e);
        }
    }
}
