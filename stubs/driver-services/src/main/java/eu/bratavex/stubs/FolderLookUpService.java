// Stand-in for the information-service lookup: answers a query with the profiles stored as files
// in the folder, below the root folder, that the query's collection('...') names.
package eu.bratavex.stubs;

import eu.bratavex.api.enabling.ISLookUpService;
import eu.bratavex.api.enabling.ISLookUpServiceException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class FolderLookUpService implements ISLookUpService {

    private static final Pattern COLLECTION = Pattern.compile("collection\\('/?([^']*)'\\)");

    private final Path root;

    public FolderLookUpService(Path root) {
        this.root = root;
    }

    @Override
    public List<String> quickSearchProfile(String xquery) throws ISLookUpServiceException {
        Matcher matcher = COLLECTION.matcher(xquery);
        List<String> profiles = new ArrayList<>();
        if (!matcher.find())
            return profiles;
        Path folder = root.resolve(matcher.group(1));
        if (!Files.isDirectory(folder))
            return profiles;
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator)
                profiles.add(Files.readString(file));
        } catch (IOException e) {
            throw new ISLookUpServiceException("Cannot read " + folder, e);
        }
        return profiles;
    }
}
